/*
 * Integer codes for AppUnit.type: a dictionary database, an Android app, or an iOS app.
 */
package com.bravolor.mainmodel.helper.dictionarymanager.shareable;

public class AppUnitType {
    public static final int DictionaryDatabase = 1;
    public static final int AndroidApplication = 2;
    public static final int IosApplication = 3;
}
