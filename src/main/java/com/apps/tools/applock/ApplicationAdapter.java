/*
 * Turns a list of installed applications into list rows that show each app's label, package name,
 * icon and a lock indicator. The indicator is read from the shared Settings on every getView call,
 * so calling Refresh after a lock change redraws the rows with the current state.
 */
package com.apps.tools.applock;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.tools.common.Settings;

import java.util.List;

public class ApplicationAdapter extends ArrayAdapter<ApplicationInfo> {
	private Context context;
	private List<ApplicationInfo> appsList = null;
	private PackageManager packageManager;
	private ApplicationInfo applicationInfo;
	private Settings mSetting;
	
	public ApplicationAdapter(Context context, int textViewResourceId,List<ApplicationInfo> appsList,Settings mSetting) {
		super(context, textViewResourceId, appsList);
		this.context = context;
		this.appsList = appsList;
		this.mSetting=mSetting;
		packageManager = context.getPackageManager();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return ((null != appsList) ? appsList.size() : 0);
	}

	@Override
	public ApplicationInfo getItem(int position) {
		return ((null != appsList) ? appsList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids follow the list order.
		return position;
	}

	class Holder{
		TextView appName;
		TextView packageName;
		ImageView iconview;
		ImageView tglLock;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as given; a new one is inflated only when none is offered, and
		// with no parent, so its root layout params are not applied.
		if (null == view) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.layout_row_template, null);
		}
		applicationInfo = appsList.get(position);
		if (null != applicationInfo) {
			// A new Holder is filled on every call and not kept on the view, so each call repeats
			// its four findViewById lookups.
			Holder mHolder=new Holder();
			mHolder.appName = (TextView) view.findViewById(R.id.app_name);
			mHolder.packageName = (TextView) view.findViewById(R.id.app_paackage);
			mHolder.iconview = (ImageView) view.findViewById(R.id.app_icon);
			mHolder.tglLock = (ImageView) view.findViewById(R.id.imgToggle);
			mHolder.appName.setText(applicationInfo.loadLabel(packageManager));
			mHolder.packageName.setText(applicationInfo.packageName);
			mHolder.iconview.setImageDrawable(applicationInfo.loadIcon(packageManager));
			if(mSetting.isLocked(applicationInfo.packageName))
			{
				mHolder.tglLock.setImageResource(R.drawable.setting_on);
			}
			else
			{
				mHolder.tglLock.setImageResource(R.drawable.setting_off);
			}
		}
		return view;
	}
	/**
	 * The Settings argument is not used; rows keep reading the Settings passed to the constructor.
	 */
	public void Refresh(Settings mSetting)
	{
		notifyDataSetChanged();
	}
}
