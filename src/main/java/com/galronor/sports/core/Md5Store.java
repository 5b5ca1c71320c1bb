package com.galronor.sports.core;

/** Owner of stored checksum files. */
public class Md5Store {
}
