"""The app's Python side of the module runtime (ModuleManager calls it through Chaquopy).

Every reply that carries data is a JSON string, because the Java side parses str() of the result.
The loaded module is the yt-dlp style package inside the module archive (a zip with __main__.py
and the yt_dlp package); its YoutubeDL.extract_info resolves a URL.
"""
import hashlib
import importlib
import json
import os
import re
import sys
import threading
import urllib.request
import zipfile

RUNTIME_ID = "android-chaquopy17-py313-v1"
MAX_SIZE = 32 * 1024 * 1024
CHUNK = 64 * 1024
REQUIRED_ENTRIES = ("__main__.py", "yt_dlp/__init__.py", "yt_dlp/version.py")
VERSION_RE = re.compile(r"""__version__\s*=\s*['"]([0-9]{4}\.[0-9]{2}\.[0-9]{2})['"]""")

_lock = threading.Lock()
_loaded = {}
_requests = {}


def _reply(**fields):
    return json.dumps(fields)


def _failure(code, **debug):
    return _reply(ok=False, error=code, debug=debug)


def _sha256(path):
    digest = hashlib.sha256()
    with open(path, "rb") as handle:
        while True:
            block = handle.read(CHUNK)
            if not block:
                break
            digest.update(block)
    return digest.hexdigest()


def _check_archive(path, version, sha256, size):
    """Returns None when the archive is acceptable, else (code, debug)."""
    size = int(size)
    if not isinstance(path, str) or not os.path.isfile(path):
        return "artifact_integrity_failed", {"reason": "missing"}
    actual_size = os.path.getsize(path)
    if actual_size != size or size < 1 or size > MAX_SIZE:
        return "artifact_integrity_failed", {"reason": "size", "size": actual_size}
    if _sha256(path) != sha256:
        return "artifact_integrity_failed", {"reason": "sha256"}
    if not zipfile.is_zipfile(path):
        return "archive_unsupported", {"reason": "not_zip"}
    try:
        with zipfile.ZipFile(path) as archive:
            names = archive.namelist()
            for name in names:
                if name.startswith("/") or ".." in name.split("/"):
                    return "archive_unsupported", {"reason": "unsafe_entry", "entry": name}
            missing = [name for name in REQUIRED_ENTRIES if name not in names]
            if missing:
                return "archive_unsupported", {"reason": "missing_entries", "entries": missing}
            if archive.testzip() is not None:
                return "archive_unsupported", {"reason": "corrupt"}
            text = archive.read("yt_dlp/version.py").decode("utf-8", "replace")
    except (zipfile.BadZipFile, OSError, ValueError) as error:
        return "archive_unsupported", {"reason": "unreadable", "detail": str(error)[:200]}
    found = VERSION_RE.search(text)
    if found is None or found.group(1) != version:
        return "archive_unsupported", {"reason": "version", "found": found.group(1) if found else None}
    return None


def verify_archive(path, version, sha256, size):
    problem = _check_archive(path, version, sha256, size)
    if problem is not None:
        return _failure(problem[0], **problem[1])
    return _reply(ok=True, version=version, sha256=sha256, size=int(size))


def load_module(path, version, sha256, size):
    problem = _check_archive(path, version, sha256, size)
    if problem is not None:
        return _failure(problem[0], **problem[1])
    with _lock:
        previous = _loaded.get("path")
        for name in [n for n in sys.modules if n == "yt_dlp" or n.startswith("yt_dlp.")]:
            del sys.modules[name]
        if previous in sys.path:
            sys.path.remove(previous)
        sys.path.insert(0, path)
        importlib.invalidate_caches()
        try:
            module = importlib.import_module("yt_dlp")
            loaded_version = importlib.import_module("yt_dlp.version").__version__
        except Exception as error:
            sys.path.remove(path)
            _loaded.clear()
            return _failure("module_startup_failed", exception=type(error).__name__, detail=str(error)[:200])
        if loaded_version != version:
            sys.path.remove(path)
            _loaded.clear()
            return _failure("module_startup_failed", reason="version", found=loaded_version)
        _loaded.update(path=path, version=version, sha256=sha256, module=module)
    return _reply(ok=True, runtimeId=RUNTIME_ID, version=version, sha256=sha256)


def begin_request(request_id):
    """Registers a request; False when one with this id is already running."""
    with _lock:
        if request_id in _requests:
            return False
        _requests[request_id] = threading.Event()
        return True


def cancel(request_id):
    with _lock:
        event = _requests.get(request_id)
    if event is not None:
        event.set()


def _download(url, output_path, max_bytes, cancelled):
    digest = hashlib.sha256()
    total = 0
    request = urllib.request.Request(url, headers={"Accept-Encoding": "identity"})
    with urllib.request.urlopen(request, timeout=15) as response, open(output_path, "wb") as output:
        while True:
            if cancelled.is_set():
                raise _Cancelled()
            block = response.read(CHUNK)
            if not block:
                break
            total += len(block)
            if max_bytes is not None and total > max_bytes:
                raise _TooLarge()
            digest.update(block)
            output.write(block)
        output.flush()
        os.fsync(output.fileno())
    return total, digest.hexdigest()


class _Cancelled(Exception):
    pass


class _TooLarge(Exception):
    pass


def resolve(request_id, payload):
    """payload is a JSON object: url, and optionally outputPath (+ maxBytes) to download into."""
    with _lock:
        cancelled = _requests.get(request_id)
        module = _loaded.get("module")
    if cancelled is None:
        return _failure("invalid_state", reason="request_not_begun")
    try:
        if module is None:
            return _failure("runtime_unsupported", reason="module_not_loaded")
        try:
            request = json.loads(payload)
        except (TypeError, ValueError):
            return _failure("invalid_arguments")
        url = request.get("url") if isinstance(request, dict) else None
        if not isinstance(url, str) or not url:
            return _failure("invalid_arguments")
        if cancelled.is_set():
            return _failure("cancelled")
        try:
            info = module.YoutubeDL({"quiet": True}).extract_info(url, download=False)
        except Exception as error:
            return _failure("unsupported_url", exception=type(error).__name__, detail=str(error)[:200])
        result = {
            "ok": True,
            "title": info.get("title"),
            "mediaUrl": info.get("url"),
            "webpageUrl": info.get("webpage_url", url),
            "ext": info.get("ext"),
            "extractor": info.get("extractor"),
            "moduleVersion": _loaded.get("version"),
        }
        output_path = request.get("outputPath")
        if isinstance(output_path, str) and output_path:
            max_bytes = request.get("maxBytes")
            max_bytes = int(max_bytes) if isinstance(max_bytes, (int, float)) else None
            try:
                count, sha256 = _download(info["url"], output_path, max_bytes, cancelled)
            except _Cancelled:
                return _failure("cancelled")
            except _TooLarge:
                return _failure("artifact_size_mismatch")
            except OSError as error:
                return _failure("network_unavailable", exception=type(error).__name__)
            result["byteCount"] = count
            result["sha256"] = sha256
        if cancelled.is_set():
            return _failure("cancelled")
        return json.dumps(result)
    finally:
        with _lock:
            _requests.pop(request_id, None)
