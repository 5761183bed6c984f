/*
 * Declares an empty class with no fields and no Serializable marker.
 */
package cn.bridera.calendarhd.domian;

public class WidgetHoliday {

}
