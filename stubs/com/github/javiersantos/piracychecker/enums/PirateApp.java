// Stand-in for the PiracyChecker licence library: a piracy app found on the device (this
// stand-in looks for none).
package com.github.javiersantos.piracychecker.enums;

public class PirateApp {
}
