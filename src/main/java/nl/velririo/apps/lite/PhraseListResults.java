/*
 * Holds one result entry: a phrase string and a part string, both starting empty, plus the boolean
 * flag beschikbaar, which is false until set; each getter returns whatever its setter last stored.
 */
package nl.velririo.apps.lite;

public class PhraseListResults {
	private String frase = "";
	private String fraseDeel = "";
	private boolean beschikbaar;
	
	
	public void setFraseDeel(String fraseDeel) {
		this.fraseDeel = fraseDeel;
	}
	public void setFrase(String frase) {
		this.frase = frase;
	}
	public String getFrase() {
		return this.frase;
	}
	public String getFraseDeel() {
		return this.fraseDeel;
	}
	public void setBeschikbaar(boolean b) {
		this.beschikbaar = b;
	}
	public boolean getBeschikbaar() {
		return this.beschikbaar;
	}
}
