package unnamed;

/**
 * The radio a signal reading was received on.
 */
public enum RadioType {
    WIFI_2p4GHz,
    WIFI_5GHz,
    BLE_IBEACON,
    BLE_GENERIC,
    BLE_SLGENERIC
}
