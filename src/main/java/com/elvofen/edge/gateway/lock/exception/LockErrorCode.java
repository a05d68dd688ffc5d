/*
 * Catalogue of lock gateway error codes, each constant pairing a numeric code with a short English
 * message that getCode and getMessage return.
 */
package com.elvofen.edge.gateway.lock.exception;

/**
 * @Desc lock error
 */
public enum  LockErrorCode {

  /**
   * Codes are grouped by leading digit: 1xxx for the device, command log id, lock code and command
   * type, 2xxx for card fields, 3xxx for the GPS interval, 4xxx for the SMS VIP list, 5xxx for
   * server address and login fields, 6001 for cmdType and 7001 for deviceMode.
   */
  DEVICE_NOT_CONNECTED(1001, "device not connected"),
  COMMAND_LOG_ID_IS_ERROR(1002, "commandLogId is error"),
  LOCK_CODE_IS_ERROR(1003, "lockCode is error"),
  COMMAND_TYPE_IS_ERROR(1004, "commandType is error"),
  SUB_CMD_TYPE_IS_ERROR(2001, "subCmdType is error"),
  CARD_TYPE_IS_ERROR(2002, "cardType is error"),
  CARD_NUMBER_IS_ERROR(2003, "cardNo is error"),
  GPS_INTERVAL_SETTING_IS_ERROR(3001, "gpsIntervalSetting is error"),
  SMS_VIP_LIST_CANNOT_BE_EMPTY(4001, "smsVipList cannot be empty"),
  INDEX_IS_ERROR(4002, "index is error"),
  PHONE_IS_ERROR(4003, "phone is error"),
  PRIMARY_CANNOT_BE_NULL(5001, "primary cannot be null"),
  IP_IS_ERROR(5002, "ip is error"),
  TCP_PORT_IS_ERROR(5003, "tcpPort is error"),
  APN_IS_ERROR(5004, "apn is error"),
  ACCOUNT_IS_ERROR(5005, "account is error"),
  PASSWORD_IS_ERROR(5006, "password is error"),
  CMD_TYPE_IS_ERROR(6001, "cmdType is error"),
  DEVICE_MODE_IS_ERROR(7001, "deviceMode is error");

  private final int code;
  private final String message;

  LockErrorCode(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

}
