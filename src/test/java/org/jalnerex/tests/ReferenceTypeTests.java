package org.jalnerex.tests;
public class ReferenceTypeTests { @org.junit.Test public void t() {} }
