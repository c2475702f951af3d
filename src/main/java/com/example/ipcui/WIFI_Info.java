/*
 * Plain holder for one Wi-Fi network's settings and state: public fields only, no behaviour.
 */
package com.example.ipcui;

public class WIFI_Info {
	public int auth_type; 
	public int group_auth_type; 
	public int pairwise_type; 
	public int wep_key_format; 
	public int wep_auth_type; 
	public int auth_flag; 
	public int signal_value; 
	public int status; 
	public String mac_addr; 
	public String ssid; 
	public String password; 
}
