/*
 * Integer codes for AppUnit.dictionary_type: one language or several.
 */
package com.bravolor.mainmodel.helper.dictionarymanager.shareable;

public class DictionaryType {
    public static final int Monolingual = 1;
    public static final int Multilingual = 2;
}
