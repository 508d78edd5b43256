/*
 * Empty subclass for the 4x2 size; all behaviour comes from BaseWidgetProvider.
 */
package com.galrator.birthday;

@SuppressWarnings("unused")
public class WidgetProvider_4x2 extends BaseWidgetProvider{
    
}
