package com.fr.privilege.providers.ldap;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * LDAPContext的工厂接口
 * 
 * 
 */
public interface LDAPContextFactory {
    /**
     * 获取系统管理用LDAP上下文
     */
    LdapContext getSystemLdapContext() throws NamingException;

    /**
     * 取得LDAP上下文
     * 
     * @param username
     *            用户名
     * @param credentials
     *            密码
     * @return LDAP上下文
     */
    LdapContext getLdapContext(String username, String credentials) throws NamingException;
}
