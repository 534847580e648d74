/*
 * Helpers for LDAP contexts: one closes a context and only logs any failure, the other finds a
 * user's role names. retrievalAuthority searches the whole subtree under the provider's search
 * base for a user entry whose userPrincipalName equals the login name plus suffix. It reads the
 * role attribute values from that entry and turns the first part of each value into an Authority.
 * The name is escaped before it goes into the search filter. A non-null context passed in is
 * always closed before retrievalAuthority returns.
 */
package com.fr.privilege.providers.ldap;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.privilege.authority.Authority;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * LDAP常用工具类
 * 
 */
public class LDAPUtils {

    /**
     * Private constructor, so the class serves only as a holder of static methods.
     */
    private LDAPUtils() {

    }

    public static void closeContext(LdapContext ctx) {
        try {
            if (ctx != null) {
                ctx.close();
            }
        } catch (NamingException e) {
            // A failure to close is only logged as a warning, so callers never see it.
            FRContext.getLogger().warning(e.getMessage());
        }
    }

    /**
     * Returns null when ctx is null, when the entry has no attributes, or when the search throws
     * NamingException. Otherwise it returns an array, which may be empty.
     */
    public static Authority[] retrievalAuthority(String username, LDAPAuthenticationProvider ldap, LdapContext ctx) {
        Authority[] authorities = null;

        List<String> roles = new ArrayList<String>();

        String searchBase = ldap.getSearchBase();
        
        String roleAttribute = ldap.getRoleAttribute();
        
        roleAttribute = StringUtils.isBlank(roleAttribute) ? "memberOf" : roleAttribute;

        if (ctx != null) {
            // The suffix is added again because callers pass the raw login name, and the filter
            // must match the name getLdapContext bound with.
            if (!StringUtils.isBlank(username) && !StringUtils.isBlank(ldap.getPrincipalSuffix())) {
                username += ldap.getPrincipalSuffix();
            }
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // Only the role attribute is requested, which keeps each result small.
            controls.setReturningAttributes(new String[] { roleAttribute });
            String searchRDN = "(&(objectClass=user)(userPrincipalName=" + escapeFilterValue(username) + "))";

            try {
                NamingEnumeration<SearchResult> answers = ctx.search(searchBase, searchRDN, controls);
                // Only the first search result is used; any further matches are ignored.
                if (answers != null && answers.hasMoreElements()) {
                    SearchResult result = answers.nextElement();
                    Attributes attrs = result.getAttributes();
                    if (attrs == null) {
                        return null;
                    }
                    NamingEnumeration<? extends Attribute> attributes = attrs.getAll();
                    while (attributes.hasMoreElements()) {
                        Attribute attr = attributes.nextElement();
                        // The attribute ID must match the configured role attribute name exactly,
                        // including case.
                        if (attr.getID().equals(roleAttribute)) {
                            // For example, "CN=Sales,OU=Groups,DC=example,DC=com" splits to
                            // "CN=Sales", and substring(3) then gives "Sales".
                            NamingEnumeration<?> oc = attr.getAll();
                            while (oc.hasMoreElements()) {
                                // 取DN中第一段的值，去掉前三个字符（如"CN="）
                                roles.add(((String) oc.nextElement()).split(",")[0].substring(3));
                            }
                        }
                    }
                }
                authorities = new Authority[roles.size()];
                for (int i = 0; i < authorities.length; i++) {
                    authorities[i] = new Authority(roles.get(i).toString());
                }
            } catch (NamingException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage());
            } finally {
                // The context is closed on success, on error and on the early null return alike.
                LDAPUtils.closeContext(ctx);
            }
        }

        return authorities;
    }

    // 转义LDAP过滤器中的特殊字符
    private static String escapeFilterValue(String value) {
        // A null value stays null, and string concatenation then puts the text "null" into the
        // filter.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each filter special character becomes a backslash plus two hex digits, and every
            // other character is copied as it is. For example, "a*b" becomes "a\2ab".
            switch (c) {
                case '\\':
                    sb.append("\\5c");
                    break;
                case '*':
                    sb.append("\\2a");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

}
