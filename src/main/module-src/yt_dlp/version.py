# Version of this placeholder package; 2000.01.01 sorts before any real release, so every update is newer.
__version__ = "2000.01.01"
