package org.jalnerex.tests;
public class PrimitiveTypeTests { @org.junit.Test public void t() {} }
