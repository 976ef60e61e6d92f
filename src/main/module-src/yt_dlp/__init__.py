"""Placeholder module package with the small part of yt-dlp's interface the app uses.

It is not yt-dlp: its only extractor accepts direct links to media files (http/https URLs whose
path ends in a media extension) and reports them as they are.
"""
import json
import os
import sys
import urllib.parse

from .version import __version__

MEDIA_EXTENSIONS = ("mp4", "m4v", "mov", "webm", "mkv", "m4a", "mp3", "aac", "ogg", "opus", "wav")


class DownloadError(Exception):
    pass


class YoutubeDL:
    def __init__(self, params=None):
        self.params = dict(params or {})

    def __enter__(self):
        return self

    def __exit__(self, *exc):
        return False

    def extract_info(self, url, download=False):
        if download:
            raise DownloadError("Downloading is done by the host")
        parsed = urllib.parse.urlsplit(url)
        if parsed.scheme not in ("http", "https") or not parsed.netloc:
            raise DownloadError("Unsupported URL: " + url)
        name = os.path.basename(parsed.path)
        stem, dot, ext = name.rpartition(".")
        ext = ext.lower()
        if not dot or not stem or ext not in MEDIA_EXTENSIONS:
            raise DownloadError("Unsupported URL: " + url)
        return {
            "id": stem,
            "title": urllib.parse.unquote(stem),
            "url": url,
            "webpage_url": url,
            "ext": ext,
            "extractor": "generic",
            "protocol": parsed.scheme,
        }


def main(argv):
    if "--version" in argv:
        print(__version__)
        return 0
    urls = [a for a in argv if not a.startswith("-")]
    with YoutubeDL() as ydl:
        for url in urls:
            try:
                print(json.dumps(ydl.extract_info(url)))
            except DownloadError as e:
                print("ERROR: " + str(e), file=sys.stderr)
                return 1
    return 0
