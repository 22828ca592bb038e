#ifdef GL_ES
precision lowp float;
#endif

varying vec2 tex;

#ifdef VERTEX
attribute vec3 v_pos;
attribute vec2 v_tex;
uniform mat4 combined;

void main() {
    tex = v_tex;
    gl_Position = combined * vec4(v_pos, 1.0);
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;

void main() {
    gl_FragColor = texture2D(u_texture, tex);
}
#endif
