#version 300 es
// Ultra HDR: samples an sRGB BT.709 base image (uTexSampler) and its gainmap
// (uGainmapTexSampler), applies the gainmap to the linear base as described in
// android.graphics.Gainmap, converts to linear BT.2020, applies uRgbMatrix,
// and writes the result with the transfer chosen by uOutputColorTransfer.
precision highp float;
uniform sampler2D uTexSampler;
uniform sampler2D uGainmapTexSampler;
uniform mat4 uRgbMatrix;
// Color transfer: 1 linear, 6 PQ, 7 HLG, 10 gamma 2.2.
uniform int uOutputColorTransfer;
// Gainmap parameters; the ratios are natural logs.
uniform int uGainmapIsAlpha;
uniform int uNoGamma;
uniform int uSingleChannel;
uniform vec3 uLogRatioMin;
uniform vec3 uLogRatioMax;
uniform vec3 uEpsilonSdr;
uniform vec3 uEpsilonHdr;
uniform vec3 uGainmapGamma;
uniform float uDisplayRatioHdr;
uniform float uDisplayRatioSdr;
in vec2 vTexSamplingCoord;
out vec4 outColor;

const int COLOR_TRANSFER_LINEAR = 1;
const int COLOR_TRANSFER_ST2084 = 6;
const int COLOR_TRANSFER_HLG = 7;
const int COLOR_TRANSFER_GAMMA_2_2 = 10;
const vec3 ERROR_COLOR_RED = vec3(1.0, 0.0, 0.0);
const vec3 ERROR_COLOR_BLUE = vec3(0.0, 0.0, 1.0);
// BT.2020 luma weights and the linear BT.2020 to BT.709 primaries conversion.
const vec3 BT2020_LUMA = vec3(0.2627, 0.6780, 0.0593);
const mat3 BT2020_TO_BT709 = mat3(1.6605, -0.1246, -0.0182,
                                  -0.5876, 1.1329, -0.1006,
                                  -0.0728, -0.0083, 1.1187);
// Nits of SDR reference white and of the assumed HDR peak.
const float SDR_WHITE_NITS = 203.0;
const float HDR_PEAK_NITS = 1000.0;

// PQ (ST 2084) constants.
const float PQ_M1 = 2610.0 / 16384.0;
const float PQ_M2 = 2523.0 / 4096.0 * 128.0;
const float PQ_C1 = 3424.0 / 4096.0;
const float PQ_C2 = 2413.0 / 4096.0 * 32.0;
const float PQ_C3 = 2392.0 / 4096.0 * 32.0;
// HLG constants.
const float HLG_A = 0.17883277;
const float HLG_B = 0.28466892;
const float HLG_C = 0.55991073;

// PQ electrical to linear, 1.0 = 10000 nits.
vec3 pqEotf(vec3 e) {
  vec3 p = pow(clamp(e, 0.0, 1.0), vec3(1.0 / PQ_M2));
  return pow(max(p - PQ_C1, 0.0) / (PQ_C2 - PQ_C3 * p), vec3(1.0 / PQ_M1));
}

// HLG electrical to scene linear in [0, 1].
vec3 hlgEotf(vec3 e) {
  e = clamp(e, 0.0, 1.0);
  return mix((HLG_B + exp((e - HLG_C) / HLG_A)) / 12.0, e * e / 3.0,
             vec3(lessThanEqual(e, vec3(0.5))));
}

// Linear, 1.0 = 10000 nits, to PQ electrical.
vec3 pqOetf(vec3 o) {
  vec3 p = pow(clamp(o, 0.0, 1.0), vec3(PQ_M1));
  return pow((PQ_C1 + PQ_C2 * p) / (1.0 + PQ_C3 * p), vec3(PQ_M2));
}

// Scene linear in [0, 1] to HLG electrical.
vec3 hlgOetf(vec3 o) {
  o = clamp(o, 0.0, 1.0);
  return mix(HLG_A * log(max(12.0 * o - HLG_B, 1e-6)) + HLG_C, sqrt(3.0 * o),
             vec3(lessThanEqual(o, vec3(1.0 / 12.0))));
}

// Writes linear colors with the transfer chosen by uOutputColorTransfer.
vec3 applyOetf(vec3 linearColor) {
  if (uOutputColorTransfer == COLOR_TRANSFER_LINEAR) {
    return linearColor;
  } else if (uOutputColorTransfer == COLOR_TRANSFER_GAMMA_2_2) {
    return pow(clamp(linearColor, 0.0, 1.0), vec3(1.0 / 2.2));
  } else if (uOutputColorTransfer == COLOR_TRANSFER_ST2084) {
    return pqOetf(linearColor);
  } else if (uOutputColorTransfer == COLOR_TRANSFER_HLG) {
    return hlgOetf(linearColor);
  }
  return ERROR_COLOR_BLUE;
}
// Linear BT.709 to linear BT.2020 primaries.
const mat3 BT709_TO_BT2020 = mat3(0.6274, 0.0691, 0.0164,
                                  0.3293, 0.9195, 0.0880,
                                  0.0433, 0.0114, 0.8956);

// sRGB electrical to linear.
vec3 srgbEotf(vec3 e) {
  e = max(e, 0.0);
  return mix(pow((e + 0.055) / 1.055, vec3(2.4)), e / 12.92,
             vec3(lessThanEqual(e, vec3(0.04045))));
}

// Applies the gainmap to the linear base color. Linear 1.0 is SDR white.
vec3 applyGainmap(vec3 base) {
  vec4 g = texture(uGainmapTexSampler, vTexSamplingCoord);
  vec3 gain = uGainmapIsAlpha == 1 ? vec3(g.a) : g.rgb;
  if (uSingleChannel == 1) {
    gain = vec3(gain.r);
  }
  if (uNoGamma != 1) {
    gain = pow(gain, uGainmapGamma);
  }
  // Weight for a display with HDR_PEAK_NITS / SDR_WHITE_NITS of headroom.
  float weight = clamp(
      (log(HDR_PEAK_NITS / SDR_WHITE_NITS) - log(uDisplayRatioSdr)) /
          max(log(uDisplayRatioHdr) - log(uDisplayRatioSdr), 1e-6),
      0.0, 1.0);
  vec3 logBoost = mix(uLogRatioMin, uLogRatioMax, gain);
  return (base + uEpsilonSdr) * exp(logBoost * weight) - uEpsilonHdr;
}

void main() {
  vec4 baseColor = texture(uTexSampler, vTexSamplingCoord);
  vec3 hdrBt709 = applyGainmap(srgbEotf(baseColor.rgb));
  // Normalize so 1.0 is the PQ maximum (10000 nits) or otherwise the HDR peak.
  float peakNits =
      uOutputColorTransfer == COLOR_TRANSFER_ST2084 ? 10000.0 : HDR_PEAK_NITS;
  vec3 linearBt2020 = BT709_TO_BT2020 * hdrBt709 * (SDR_WHITE_NITS / peakNits);
  vec4 transformed = uRgbMatrix * vec4(linearBt2020, baseColor.a);
  outColor = vec4(applyOetf(transformed.rgb), baseColor.a);
}
