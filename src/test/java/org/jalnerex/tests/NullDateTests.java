package org.jalnerex.tests;
public class NullDateTests { @org.junit.Test public void t() {} }
