/*
 * Subclass that adds nothing to JNDIDatabaseConnection's lookup, equality and XML behavior.
 */
package com.fr.data.impl;

/**
 * JNDI数据库实现
 */
public class JNDIDatabase extends JNDIDatabaseConnection 
{
    public JNDIDatabase() {
    }
}
