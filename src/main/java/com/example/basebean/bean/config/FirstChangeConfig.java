package com.example.basebean.bean.config;

/**
 * The first-recharge configuration (no field is read).
 */
public class FirstChangeConfig {
}
