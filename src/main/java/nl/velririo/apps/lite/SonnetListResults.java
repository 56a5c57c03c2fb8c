/*
 * Holds one row of the sonnet list: a title, a line of text shown with it, and the sonnet number
 * used to check availability and start the game.
 */
package nl.velririo.apps.lite;

public class SonnetListResults {
	private String title = "";
	private String sonnet = "";
	private int sonnetNr;

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setSonnet(String sonnet) {
		this.sonnet = sonnet;
	}
	
	public String getSonnet() {
		return sonnet;
	}
	
	public void setSonnetNr(int sonnetNr) {
		this.sonnetNr = sonnetNr;
	}
	
	public int getSonnetNr() {
		return sonnetNr;
	}
}
