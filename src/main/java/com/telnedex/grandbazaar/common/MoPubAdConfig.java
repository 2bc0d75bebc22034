/*
 * Empty class that declares no fields or methods.
 */
package com.telnedex.grandbazaar.common;

public class MoPubAdConfig {

}
