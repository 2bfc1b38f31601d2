/*
 * Holds a serial port's name and line settings as plain mutable values, defaulting to 9600 baud, 8
 * data bits, parity 0 and 1 stop bit, with flow control in both directions fixed at 0.
 */
package com.sollavik.focus.director.release;

/**
 * The line settings of a Print Valet serial port; the keypad uses no flow control (0).
 */
public class SerialSettings
{
	/**
	 * Null until setPortName is called, so getPortName and getQueueName return null before then.
	 */
	private String portName = null;
	private int baudRate = 9600;
	private int dataBits = 8;
	private int parity = 0;
	private int stopBits = 1;

	public String getPortName()
	{
		return portName;
	}

	public void setPortName(String portName)
	{
		this.portName = portName;
	}

	/**
	 * The keypad's port is the name of the queue its release station serves.
	 */
	public String getQueueName()
	{
		return portName;
	}

	public int getBaudRate()
	{
		return baudRate;
	}

	public void setBaudRate(int baudRate)
	{
		this.baudRate = baudRate;
	}

	public int getDataBits()
	{
		return dataBits;
	}

	public void setDataBits(int dataBits)
	{
		this.dataBits = dataBits;
	}

	public int getParity()
	{
		return parity;
	}

	public void setParity(int parity)
	{
		this.parity = parity;
	}

	public int getStopBits()
	{
		return stopBits;
	}

	public void setStopBits(int stopBits)
	{
		this.stopBits = stopBits;
	}

	public int getFlowControlIn()
	{
		return 0;
	}

	public int getFlowControlOut()
	{
		return 0;
	}
}
