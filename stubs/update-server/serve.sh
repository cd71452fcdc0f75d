#!/bin/sh
# Stand-in for the dictionary's update server, which can't be had: serves data_update.json (a new
# version, the bundled categories plus one more) and images.zip (pictures of the added entries)
# from this folder on http://localhost:8765/, the address the app's `url` string points at.
exec python3 -m http.server 8765 --bind 127.0.0.1 --directory "$(dirname "$0")"
