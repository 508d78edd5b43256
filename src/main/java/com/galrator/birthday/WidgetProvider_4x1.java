/*
 * Empty subclass for the 4x1 size; all behaviour comes from BaseWidgetProvider.
 */
package com.galrator.birthday;

@SuppressWarnings("unused")
public class WidgetProvider_4x1 extends BaseWidgetProvider{
    
}
