/*
 * Preference that reads two raw XML attributes, onclick and icon, in its constructor. When its row
 * is bound it sets the icon resource into the layout's icon view. On a click it looks up a public
 * method of the onclick name on the hosting Context by reflection and calls it with itself,
 * caching the Method after the first lookup.
 */
package com.nortazo.easycalcpro.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nortazo.easycalcpro.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ClickPreference extends Preference
{

	/**
	 * Stays null without an onclick attribute, and then onClick does nothing.
	 */
	private String onClickMethodName = null;
	private Method clickMethod = null;
	/**
	 * -1 means no icon; onBindView only acts on positive ids.
	 */
	private int iconResId = -1;

	public ClickPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Names are compared ignoring case, so onClick and onclick both match, and a later
		// duplicate overwrites an earlier one.
		for (int i = 0; i < attrs.getAttributeCount(); i++)
		{
			String attributeName = attrs.getAttributeName(i);
			if (attributeName.equalsIgnoreCase("onclick"))
			{
				onClickMethodName = attrs.getAttributeValue(i);
			}
			else if (attributeName.equalsIgnoreCase("icon"))
				iconResId = attrs.getAttributeResourceValue(i, -1);
		}
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		if (iconResId > 0)
		{
			ImageView iconImg = (ImageView) view.findViewById(R.id.icon);
			if (iconImg != null)
			{
				iconImg.setImageResource(iconResId);
			}
			else
			{
				Log.e("ClickPreference", "Can't find icon (id) in layout.");
			}
		}
	}

	@Override
	protected void onClick()
	{
		if (onClickMethodName != null)
		{
			if (clickMethod == null)
			{
				try
				{
					// getMethod finds only public methods with this exact signature, so the
					// handler must be public and take a single ClickPreference.
					clickMethod = getContext().getClass().getMethod(onClickMethodName, new Class[]
						{ ClickPreference.class });
				}
				catch (NoSuchMethodException e)
				{
					throw new IllegalStateException("Could not find a method public " + onClickMethodName + "(ClickPreference) in the activity "
							+ getContext().getClass() + " for onClick handler", e);
				}
			}
			try
			{
				// An exception thrown inside the handler arrives wrapped in
				// InvocationTargetException and is rethrown as IllegalStateException.
				clickMethod.invoke(getContext(), new Object[]
					{ this });
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException("Could not execute non public method of the activity", e);
			}
			catch (InvocationTargetException e)
			{
				throw new IllegalStateException("Could not execute method of the activity", e);
			}
		}
	}
}
