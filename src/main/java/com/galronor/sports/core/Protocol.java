/*
 * Names two HTTP protocol versions, HTTP/1.1 and HTTP/2, as enum constants.
 */
package com.galronor.sports.core;

public enum Protocol {
    HTTP_1_1, HTTP_2
}
