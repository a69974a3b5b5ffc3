// Stand-in written from this project's calls.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
