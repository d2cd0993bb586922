package com.example.basebean.bean;

/** One post with its current counters. */
public class SingShortVideo extends MomentModel {
}
