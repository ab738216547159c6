// Stand-in for the second ad SDK's error type; the stand-in ads never fail.
package net.daum.adam.publisher.impl;

public class AdError {
}
