/*
 * Generates a random UUID string for the formula engine. By default it returns the hyphenated
 * 36-character form; it returns the 32-character form with hyphens stripped only when the first
 * argument is the integer 32 or the string "32".
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;

public class UUID extends NormalFunction {
    
    public UUID() {
    }
    
    public Object run(Object[] args) {
        if(args.length == 0){
            return com.fr.base.core.UUID.randomUUID().toString();
        }
        
        if (args.length > 0) {
            Object arg = args[0];
            
            // Any other first argument, including other integers and strings, ends at the final
            // return with the hyphenated form.
            if (arg instanceof Integer) {
                if (((Integer)arg).equals(new Integer(32))) {
                    return com.fr.base.core.UUID.randomUUID().toString().replaceAll("-", "");
                }
            } else if (arg instanceof String) {
                if (arg.toString().equals("32")) {
                    return com.fr.base.core.UUID.randomUUID().toString().replaceAll("-", "");
                }
            } else {
                return com.fr.base.core.UUID.randomUUID().toString();
            }
        }
        
        return com.fr.base.core.UUID.randomUUID().toString();
    }
    
    public String getCN() {
        return "UUID():返回随机的UUID。\n示例:UUID()返回36位随机机器数。\n       UUID(32)返回32位随机机器数。";
    }
    
    public String getEN() {
        return "";
    }
}
