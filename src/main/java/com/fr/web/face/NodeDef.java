/*
 * Contract for tree node definitions: named, XML-readable and writable, serializable and carrying
 * privileges.
 */
package com.fr.web.face;

import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.privilege.Privilege;
import com.fr.privilege.authentication.Authentication;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * 节点定义，这是基本的接口。
 */
public interface NodeDef extends Nameable, XMLable, Serializable, Privilege {

    /**
     * Builds the target URL and the access decision; FaceNode drops nodes whose Access is denied.
     */
    public abstract Access createURI(HttpServletRequest request, Authentication auth);

}
