/*
 * Serializable holder pairing two strings, a type and a data value, exposed through plain getters
 * and setters.
 */
package src;

import java.io.Serializable;

public class DataType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private String data;

	public String GetType(){
		return this.type;
	}
	
	public String GetData(){
		return this.data;
	}
	
	public void SetType(String t){
		this.type = t;
	}
	
	public void SetData(String d){
		this.data = d;
	}
}
