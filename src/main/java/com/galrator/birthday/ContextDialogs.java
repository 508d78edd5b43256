/*
 * Builds the dialogs shown for list items. createContextDialog shows a title with the item's photo
 * or legend icon and a menu of commands from buildMenuItems. Labels and actions share one order,
 * so ActionClickListener can map a click position to its Action. createLinkDialog offers search
 * and copy for a history entry, and createColorDialog shows one colored sample per color string.
 */
package com.galrator.birthday;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ContextDialogs {

	public static Dialog createLinkDialog(Context context, HistoryEvent link) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose_action));
        // Label order must match LinkClickListener, which treats position 0 as search and 1 as
        // copy.
        builder.setItems(new CharSequence[]{context.getString(R.string.search_in_google), context.getString(R.string.copy)}, new LinkClickListener(context, link));
        return builder.create();
	}

	/**
	 * @noinspection unchecked*/
	public static Dialog createContextDialog(final Context context, final BirthdayListItem item){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View titleView = li.inflate(R.layout.dlg_context_title, null);
		ImageView iv = (ImageView)titleView.findViewById(R.id.icon);
		TextView titleText = (TextView) titleView.findViewById(R.id.alertTitle);
		TextView sourceText = (TextView) titleView.findViewById(R.id.tv_source);
		builder.setCustomTitle(titleView);
		titleText.setText(context.getString(R.string.choose_action));
		if (item.calendarName != null) {
			sourceText.setText(item.calendarName);
		}
		// A contact's name replaces the default title, and its photo, when one loads, becomes the
		// icon. Other items with a special day show that legend's icon.
		if(item instanceof ContactBirthdayEvent){
			final Bitmap icon = ((ContactBirthdayEvent) item).loadContactPhoto(context);
			if (icon != null) {
				final BitmapDrawable destDrawable = new BitmapDrawable(context.getResources(), icon);
				iv.setImageDrawable(destDrawable);
			}
			titleText.setText(((ContactBirthdayEvent)item).getDisplayName());
		} else if (item.settings.specialDay != LegendType.NONE) {
			iv.setImageResource(item.settings.specialDay.getLegendResId());
		}
		
		ArrayList<MenuItem2> items = buildMenuItems(context, item);
		if (items.isEmpty()) {
			return null;
		}

		// Labels keep the order of items because the click position indexes items directly.
		ArrayList<String> labels = new ArrayList<String>();
		for (MenuItem2 menuItem : items) {
			labels.add(menuItem.label);
		}

		builder.setItems(labels.toArray(new CharSequence[labels.size()]),
				new ActionClickListener(items, context, item)
		);

		return builder.create();
	}

	public static Dialog createColorDialog(Context context, String[] variants, DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.choose_color));
        CharSequence[] examples = new CharSequence[variants.length];
        for(int i = 0; i < variants.length; i++) {
        	// Each row draws the same sample text in the color at that index of variants, so the
        	// listener's which is an index into variants.
        	examples[i] = Html.fromHtml(Utils.wrapInColorFont(context.getString(R.string.example), variants[i]));
        }
        builder.setItems(examples, listener);
        AlertDialog dialog = builder.create();
        dialog.getListView().setBackgroundColor(Color.BLACK);
        return dialog;
	}	
	
	/**
	 * The order of adds fixes the menu positions. Profile and open-in-calendar come first when
	 * they apply, then search and copy for every item, then add-to-calendar only for items that
	 * are not CalendarEvents. The profile and open actions cast the item, which holds because each
	 * is added only after its instanceof check.
	 */
	private static final ArrayList<MenuItem2> buildMenuItems(Context context, BirthdayListItem item) {
		final ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
		
		if (item instanceof ContactBirthdayEvent) {
			items.add(new MenuItem2(context.getString(R.string.open_contact_profile), new OpenProfileAction()));
		}

		if (item instanceof CalendarEvent) {
			items.add(new MenuItem2(context.getString(R.string.open_in_calendar), new OpenInCalendarAction()));
		}

		items.add(new MenuItem2(context.getString(R.string.search_in_google), new SearchGoogleAction()));
		items.add(new MenuItem2(context.getString(R.string.copy), new CopyAction()));

		if (!(item instanceof CalendarEvent)) {
			items.add(new MenuItem2(context.getString(R.string.add_to_calendar), new AddToCalendarAction()));
		}
		
		return items;
	}
}
