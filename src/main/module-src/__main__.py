# Placeholder module package shipped as module.yt-dlp.zip (not the yt-dlp program).
import sys

from yt_dlp import main

if __name__ == "__main__":
    sys.exit(main(sys.argv[1:]))
