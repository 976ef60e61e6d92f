#version 100
// Transforms the frame quad (aFramePosition, in normalized device coordinates)
// by uTransformationMatrix and passes the texture coordinate, transformed by
// uTexTransformationMatrix, to the fragment shader.
attribute vec4 aFramePosition;
uniform mat4 uTransformationMatrix;
uniform mat4 uTexTransformationMatrix;
varying vec2 vTexSamplingCoord;

void main() {
  gl_Position = uTransformationMatrix * aFramePosition;
  vec4 texturePosition = vec4(aFramePosition.xy * 0.5 + 0.5, 0.0, 1.0);
  vTexSamplingCoord = (uTexTransformationMatrix * texturePosition).xy;
}
