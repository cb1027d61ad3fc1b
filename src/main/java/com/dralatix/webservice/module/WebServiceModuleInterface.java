package com.dralatix.webservice.module;

/**
 * Marks the modules that build web service requests and parse their replies (see
 * WebServiceModule).
 */
public interface WebServiceModuleInterface {
}
