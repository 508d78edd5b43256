/*
 * Serializable per-widget settings, kept as one list in a single file. saveConfig appends an
 * entry, and removeConfig rewrites the list without the first entry that has the given id. Layout
 * and colour are stored as keys into the WidgetHelper maps and turned back into resource ids when
 * read. An unknown key gives 0.
 */
package com.galrator.birthday;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;

public final class WidgetConfig implements Serializable{	
	
	/* ================ STATIC =================== */
	
	static final ArrayList loadConfigs(Context context) {
		// A missing or unreadable file gives an empty list.
		final ArrayList configs = new ArrayList();
		Object read_list = FileStore.readObject(context, "wgconf_v2.bin");
		if(read_list!=null){
			return (ArrayList) read_list;
		}
		return configs;
	}

	/**
	 * Removes only the first match. The file is rewritten even when no entry matched.
	 */
	public static final void removeConfig(Context context, int appWidgetId) {
		final ArrayList configs = loadConfigs(context);
		WidgetConfig config_to_remove = null;
		for(Object config : configs){
			if(((WidgetConfig)config).widgetId==appWidgetId){
				config_to_remove = (WidgetConfig) config;
				break;
			}
		}
		if(config_to_remove!=null){
			configs.remove(config_to_remove);
		}
		storeConfigs(context, configs);
	}

	private static final void storeConfigs(Context context, ArrayList configs) {
		FileStore.writeObject(context, "wgconf_v2.bin", configs);
	}

	private static final void appendConfig(Context context, WidgetConfig new_config) {
		final ArrayList configs = loadConfigs(context);
		configs.add(new_config);
		storeConfigs(context, configs);
	}

	/**
	 * wg_size and wg_color are resource ids that are turned into map keys. A new entry is always
	 * appended, and any earlier entry with the same id is left in place.
	 */
	public static final void saveConfig(Context context, int appWidgetId, int wg_size, int wg_color, int font_size) {
		Utils.log("Save config, widget_id="+appWidgetId+" font_size="+font_size);
		final WidgetConfig config = new WidgetConfig();
		config.widgetId = appWidgetId;
		config.layoutKey = WidgetHelper.findKeyByValue(WidgetHelper.widgetSizes, wg_size);
		config.colorKey = WidgetHelper.findKeyByValue(WidgetHelper.backgroundStyles, wg_color);
		config.fontSize = font_size;
		appendConfig(context, config);
	}

	/* ================ END STATIC =================== */

	int widgetId;
	String layoutKey;
	String colorKey;
	int fontSize;

	public int getLayoutXmlId() {
		Integer layout;
		layout = (Integer) WidgetHelper.widgetSizes.get(layoutKey);
		// Gives 0 when the stored key is not in the map.
		return layout ==null ? 0 : layout;
	}
	public int getColorResId() {
		Integer color = (Integer) WidgetHelper.backgroundStyles.get(colorKey);
		return color ==null ? 0 : color;
	}
	public int getLayoutResId() {
		return WidgetHelper.layoutForXmlId(getLayoutXmlId());
	}
	public int getMaxLines() {
		return WidgetHelper.maxLinesForXmlId(getLayoutXmlId());
	}

}
