#version 300 es
// Transforms the frame quad (aFramePosition, in normalized device coordinates)
// by uTransformationMatrix and passes the texture coordinate, transformed by
// uTexTransformationMatrix, to the fragment shader.
in vec4 aFramePosition;
uniform mat4 uTransformationMatrix;
uniform mat4 uTexTransformationMatrix;
out vec2 vTexSamplingCoord;

void main() {
  gl_Position = uTransformationMatrix * aFramePosition;
  vec4 texturePosition = vec4(aFramePosition.xy * 0.5 + 0.5, 0.0, 1.0);
  vTexSamplingCoord = (uTexTransformationMatrix * texturePosition).xy;
}
