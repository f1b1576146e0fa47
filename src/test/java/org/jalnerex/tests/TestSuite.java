/*
 * JUnit suite that runs the three listed test classes together.
 */
package org.jalnerex.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({PrimitiveTypeTests.class, ReferenceTypeTests.class, NullDateTests.class})
public class TestSuite {}
