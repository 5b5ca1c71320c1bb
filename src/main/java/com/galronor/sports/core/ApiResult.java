package com.galronor.sports.core;

/** Status of an API call. */
public class ApiResult {
}
