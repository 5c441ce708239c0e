/*
 * Mutable holder for one record reported by the dongle. The shown callers fill only DeviceName,
 * Rssi and Addr, so the other ints stay 0 and Data stays null. Datalength and DataLength are two
 * separate fields, each with its own getter and setter.
 */
package com.torrono.ott.lib.ble.wristband.newwristband;

public class UsbDrivceRX {

	private int Type;
	private int EventCode;
	private int Datalength;
	private int Event;
	private int status;
	private int EvenetType;
	private int AddType;
	/**
	 * The setter stores the caller's array reference rather than a copy, and the getter hands back
	 * that same array, so changes made through either are seen by both.
	 */
	private byte[] Addr;
	private int Rssi;
	/**
	 * Distinct from Datalength above; writing one leaves the other unchanged.
	 */
	private int DataLength;
	private String Data;
	private String DeviceName;

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getEventCode() {
		return EventCode;
	}

	public void setEventCode(int eventCode) {
		EventCode = eventCode;
	}

	public int getDatalength() {
		return Datalength;
	}

	public void setDatalength(int datalength) {
		Datalength = datalength;
	}

	public int getEvent() {
		return Event;
	}

	public void setEvent(int event) {
		Event = event;
	}


	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getEvenetType() {
		return EvenetType;
	}

	public void setEvenetType(int evenetType) {
		EvenetType = evenetType;
	}

	public int getAddType() {
		return AddType;
	}

	public void setAddType(int addType) {
		AddType = addType;
	}



	public byte[] getAddr() {
		return Addr;
	}

	public void setAddr(byte[] addr) {
		Addr = addr;
	}

	public int getRssi() {
		return Rssi;
	}

	public void setRssi(int rssi) {
		Rssi = rssi;
	}

	public int getDataLength() {
		return DataLength;
	}

	public void setDataLength(int dataLength) {
		DataLength = dataLength;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
