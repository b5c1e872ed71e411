package priveno.util;

// one key=value entry of a language file; FasterList files and finds it by its key (toString)
class TextData {

	private String id;
	private String text;

	TextData(String id, String text) {
		this.id = id;
		this.text = text;
	}

	String getText() {
		return text;
	}

	/**
	 * Returns the id, not the text, because the id is the lookup key.
	 */
	@Override
	public String toString() {
		return id;
	}
}
