package com.calbetra.p2p;

/**
 * The types of signalling messages; a message carries the ordinal as "type".
 */
public enum SignalDataTypeEnum {
    PEER_MSG,
    TRANS_MSG,
    LOOKUP_INFO,
    PUBLISH_INFO,
    UNPUBLISH_INFO,
    REQUEST_PEER,
    TEST_MSG,
    UPLOAD_GOOD_DEVICE
}
