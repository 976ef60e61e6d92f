#version 100
// Samples SDR (SMPTE 170M) electrical RGB from an external texture, moves it
// into the working color space chosen by uSdrWorkingColorSpace, applies
// uRgbMatrix, and writes it with the transfer chosen by uOutputColorTransfer.
#extension GL_OES_EGL_image_external : require
precision mediump float;
uniform samplerExternalOES uTexSampler;
uniform mat4 uRgbMatrix;
// Color transfer: 1 linear, 3 SDR video (SMPTE 170M).
uniform int uOutputColorTransfer;
// Working color space: 0 default, 1 original, 2 linear.
uniform int uSdrWorkingColorSpace;
varying vec2 vTexSamplingCoord;

const int COLOR_TRANSFER_LINEAR = 1;
const int COLOR_TRANSFER_SDR_VIDEO = 3;
const int WORKING_COLOR_SPACE_ORIGINAL = 1;
const int WORKING_COLOR_SPACE_LINEAR = 2;
const vec3 ERROR_COLOR_RED = vec3(1.0, 0.0, 0.0);

// SMPTE 170M electrical to optical.
vec3 smpte170mEotf(vec3 e) {
  e = max(e, 0.0);
  return mix(pow((e + 0.099) / 1.099, vec3(1.0 / 0.45)), e / 4.5,
             vec3(lessThan(e, vec3(0.0812))));
}

// SMPTE 170M optical to electrical.
vec3 smpte170mOetf(vec3 o) {
  o = max(o, 0.0);
  return mix(1.099 * pow(o, vec3(0.45)) - 0.099, o * 4.5,
             vec3(lessThan(o, vec3(0.018))));
}

vec3 toWorkingColors(vec3 electrical) {
  return uSdrWorkingColorSpace == WORKING_COLOR_SPACE_LINEAR
      ? smpte170mEotf(electrical)
      : electrical;
}

vec3 toOutputColors(vec3 working) {
  if (uSdrWorkingColorSpace == WORKING_COLOR_SPACE_ORIGINAL) {
    return working;
  }
  bool workingIsLinear = uSdrWorkingColorSpace == WORKING_COLOR_SPACE_LINEAR;
  if (uOutputColorTransfer == COLOR_TRANSFER_LINEAR) {
    return workingIsLinear ? working : smpte170mEotf(working);
  } else if (uOutputColorTransfer == COLOR_TRANSFER_SDR_VIDEO) {
    return workingIsLinear ? smpte170mOetf(working) : working;
  }
  return ERROR_COLOR_RED;
}

void main() {
  vec4 inputColor = texture2D(uTexSampler, vTexSamplingCoord);
  vec4 transformed = uRgbMatrix * vec4(toWorkingColors(inputColor.rgb), 1.0);
  gl_FragColor = vec4(toOutputColors(transformed.rgb), inputColor.a);
}
