/*
 * Each call takes the FacesContext so an implementation can reach its scope's storage, and each
 * bean is addressed by a string id.
 */
package com.ibm.xsp.beanmanagement;

import javax.faces.context.FacesContext;

/**
 * Keeps named beans in one scope (request, view, session, application).
 */
public interface FacesBeanManager {

    void putBean(FacesContext context, String id, Object bean);

    Object getBean(FacesContext context, String id);

    void removeBean(FacesContext context, String id);
}
