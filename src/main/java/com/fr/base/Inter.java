/*
 * Gives localized text from the com/fr/base/locale/fr resource bundle, loaded once when the class
 * loads, for the FRContext locale of that moment.
 */
package com.fr.base;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

public class Inter {
	
    private static ResourceBundle fr;
    
    static {
		Locale locale = FRContext.getLocale();
		
        //[begin] 动态替换语言包
		//底层相对路径和jar中的全路径是一致的
        try {
            fr = ResourceBundle.getBundle("com/fr/base/locale/fr", locale);
        } catch (RuntimeException e) {
            // the class-loader lookup below is tried next
        }
        // When this lookup succeeds it replaces the first result. If it throws, fr becomes a
        // bundle returning each key as its own text, even if the first lookup worked.
        try {
            fr = ResourceBundle.getBundle("com/fr/base/locale/fr", locale,
                    Inter.class.getClassLoader());
		} catch (Throwable e) {
			e.printStackTrace();
			fr = new ResourceBundle() {
				protected Object handleGetObject(String key) {
					return key;
				}

				public Enumeration getKeys() {
					return new Enumeration() {
						public boolean hasMoreElements() {
							return false;
						}

						public Object nextElement() {
							return null;
						}
					};
				}
			};
		}
        //[end]
    }
    
    public static String getLocText(String text) {
        // A key missing from a loaded bundle makes getString throw MissingResourceException, while
        // the fallback bundle maps every key to itself.
        return fr.getString(text);
    }
}
