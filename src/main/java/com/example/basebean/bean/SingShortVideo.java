package com.example.basebean.bean;

public class SingShortVideo {
}
