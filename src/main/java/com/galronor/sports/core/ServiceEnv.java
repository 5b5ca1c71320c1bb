package com.galronor.sports.core;

/** The environment an autopilot method processor runs in. */
public class ServiceEnv {
}
