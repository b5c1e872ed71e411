/*
 * Builds four libGDX shader programs for SpriteBatch drawing from one vertex shader and one
 * fragment template, with each program filling in the template's last step with its own colour
 * formula. All four are compiled in the constructor, handed out by getters and released together
 * in dispose, so they need a live GL context when built and must not be used after dispose.
 */
package priveno.util.gui;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

// the SpriteBatch shaders of the game: all keep the texture's alpha times the batch alpha
public class Shader {

	private static final String VERTEX = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "   v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
			+ "   v_color.a = v_color.a * (255.0/254.0);\n"
			+ "   v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
			+ "   gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
			+ "}\n";

	// c is the batch colour times the texel; each shader sets gl_FragColor from it
	private static final String FRAGMENT = "#ifdef GL_ES\n"
			+ "precision mediump float;\n"
			+ "#endif\n"
			+ "varying vec4 v_color;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "void main() {\n"
			+ "   vec4 c = v_color * texture2D(u_texture, v_texCoords);\n"
			+ "   %s\n"
			+ "}\n";

	private ShaderProgram shadow;
	private ShaderProgram black;
	private ShaderProgram freeze;
	private ShaderProgram red;

	/**
	 * The grey formula weights red, green and blue by the Rec. 601 luma factors and then scales by
	 * 0.4, so a white texel comes out as grey 0.4; the mixes keep 30% and 20% of the texel's
	 * colour, so white under the red one becomes (1, 0.2, 0.2).
	 */
	public Shader() {
		// not ready yet: grey and darkened
		shadow = create("gl_FragColor = vec4(vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114)) * 0.4), c.a);");
		// silhouette
		black = create("gl_FragColor = vec4(0.0, 0.0, 0.0, c.a);");
		// icy blue
		freeze = create("gl_FragColor = vec4(mix(c.rgb, vec3(0.7, 0.9, 1.0), 0.7), c.a);");
		// red
		red = create("gl_FragColor = vec4(mix(c.rgb, vec3(1.0, 0.0, 0.0), 0.8), c.a);");
	}

	private ShaderProgram create(String fragColor) {
		// The formula is inserted with String.format, so it must not contain a percent sign.
		ShaderProgram program = new ShaderProgram(VERTEX, String.format(FRAGMENT, fragColor));
		// A failed compile throws with the driver's log instead of returning a program that draws
		// nothing.
		if (!program.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + program.getLog());
		return program;
	}

	public ShaderProgram getShader() {
		return shadow;
	}

	public ShaderProgram getBlackShader() {
		return black;
	}

	public ShaderProgram getFreezeShader() {
		return freeze;
	}

	public ShaderProgram getRedShader() {
		return red;
	}

	public void dispose() {
		shadow.dispose();
		black.dispose();
		freeze.dispose();
		red.dispose();
	}
}
