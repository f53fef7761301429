package com.youku.raptor.framework.info;

/** What a page hands down to its items (the UIKit page info extends it). */
public class PassInfo {
}
