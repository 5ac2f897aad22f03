#!/usr/bin/env python3
"""Prepares the app's sources for the compilers; Maven runs it in generate-sources.

1. Copies ../src/main/java, less the paths in excluded-sources.txt, to target/src-main.
2. Runs aapt over ../src/main/res and the AARs' res (unpacked by android-libs) into target/app.ap_ and
   org.ridemetro.qticketing.R. The ids that the first commit's R files give (co/tallato/R$*.java, sdk/R.java,
   domain/R$string.java) are pinned for every resource that the app itself defines, through a generated
   res/values/public.xml, so those files and the generated R agree at run time.
   Its assets are ../src/main/assets with GTFS.db, built from ../src/main/gtfs/GTFS.sql (target/assets).
3. Writes each AAR package's R class with the app's final ids, and BuildConfig from the manifest.
"""
import glob
import os
import re
import shutil
import sqlite3
import subprocess
import sys

HERE = os.path.dirname(os.path.abspath(__file__))
SRC = os.path.join(HERE, '..', 'src', 'main')
TARGET = os.path.join(HERE, 'target')
AARS = os.path.join(HERE, '..', 'android-libs', 'target', 'aar')
# Stand-ins for the resources of libraries no registry serves, laid out like unpacked AARs.
STUB_AARS = os.path.join(HERE, '..', 'stubs', 'src', 'main', 'aar')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'org.ridemetro.qticketing'
GEN = os.path.join(TARGET, 'generated-sources', 'r')
ASSETS = os.path.join(TARGET, 'assets')


def copy_sources():
    java = os.path.join(SRC, 'java')
    out = os.path.join(TARGET, 'src-main')
    shutil.rmtree(out, ignore_errors=True)
    with open(os.path.join(HERE, 'excluded-sources.txt')) as fh:
        excluded = {line.strip() for line in fh if line.strip() and not line.startswith('#')}
    for root, _, files in os.walk(java):
        for name in files:
            rel = os.path.relpath(os.path.join(root, name), java)
            if rel not in excluded:
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy(os.path.join(java, rel), os.path.join(out, rel))


def given_ids():
    """(type, name) -> id from the first commit's R files."""
    ids = {}
    java = os.path.join(SRC, 'java', 'co', 'tallato')
    files = glob.glob(os.path.join(java, 'R$*.java')) + [os.path.join(java, 'domain', 'R$string.java')]
    for path in files:
        rtype = os.path.basename(path)[2:-5]
        for name, value in re.findall(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', open(path).read()):
            ids[(rtype, name)] = int(value, 0)
    rtype = None
    for line in open(os.path.join(java, 'sdk', 'R.java')):
        m = re.search(r'static final class (\w+)', line)
        if m:
            rtype = m.group(1)
        m = re.search(r'public static final int (\w+) = (0x[0-9a-fA-F]+|\d+);', line)
        if m:
            ids[(rtype, m.group(1))] = int(m.group(2), 0)
    return {key: value for key, value in ids.items() if key[0] != 'styleable'}


def read_r_txt(path):
    """R.txt rows: (type, name) -> value text."""
    rows = {}
    if os.path.isfile(path):
        for line in open(path):
            parts = line.split(' ', 3)
            if len(parts) == 4:
                rows[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return rows


def aar_dirs():
    return sorted(d for d in glob.glob(os.path.join(AARS, '*')) + glob.glob(os.path.join(STUB_AARS, '*'))
                  if os.path.isdir(d))


def aapt(res, out_java, symbols, apk=None):
    os.makedirs(out_java, exist_ok=True)
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', os.path.join(SRC, 'AndroidManifest.xml'),
           '-I', FRAMEWORK, '-S', res]
    for d in aar_dirs():
        if os.path.isdir(os.path.join(d, 'res')):
            cmd += ['-S', os.path.join(d, 'res')]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['-J', out_java, '--output-text-symbols', symbols]
    if apk:
        cmd += ['-F', apk]
    subprocess.run(cmd, check=True)


def build_assets():
    """Copies ../src/main/assets to target/assets and builds GTFS.db there from ../src/main/gtfs/GTFS.sql."""
    shutil.rmtree(ASSETS, ignore_errors=True)
    shutil.copytree(os.path.join(SRC, 'assets'), ASSETS)
    with sqlite3.connect(os.path.join(ASSETS, 'GTFS.db')) as db:
        db.executescript(open(os.path.join(SRC, 'gtfs', 'GTFS.sql')).read())
    db.close()


def compile_resources():
    res = os.path.join(TARGET, 'res')
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(SRC, 'res'), res)
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    first = os.path.join(TARGET, 'aapt-first')
    aapt(res, first, first)
    defined = read_r_txt(os.path.join(first, 'R.txt'))
    # aapt1 gives attr the first type id, so neither attrs nor entries of another type with that id can keep
    # theirs. Names that a library defines too keep the given id, so the given R files reach them as well.
    pinned = sorted((key, value) for key, value in given_ids().items()
                    if key in defined and key[0] != 'attr' and (value >> 16) & 0xff != 1)
    with open(os.path.join(res, 'values', 'public.xml'), 'w') as fh:
        fh.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for (rtype, name), value in pinned:
            if rtype == 'id':
                # aapt1 only counts ids declared in values as defined for <public>, not layouts' @+id.
                fh.write(f'    <item type="id" name="{name}"/>\n')
            fh.write(f'    <public type="{rtype}" name="{name}" id="0x{value:08x}"/>\n')
        fh.write('</resources>\n')
    shutil.rmtree(GEN, ignore_errors=True)
    aapt(res, GEN, os.path.join(TARGET, 'r-txt'), os.path.join(TARGET, 'app.ap_'))


def write_library_r_classes():
    final = read_r_txt(os.path.join(TARGET, 'r-txt', 'R.txt'))
    packages = {}
    for d in aar_dirs():
        manifest = os.path.join(d, 'AndroidManifest.xml')
        rows = read_r_txt(os.path.join(d, 'R.txt'))
        if not rows or not os.path.isfile(manifest):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
        if package != APP_PACKAGE:
            packages.setdefault(package, set()).update(key for key in rows if key in final)
    for package, keys in packages.items():
        by_type = {}
        for rtype, name in sorted(keys):
            by_type.setdefault(rtype, []).append(name)
        lines = [f'package {package};', '', 'public final class R {']
        for rtype, names in by_type.items():
            lines.append(f'    public static final class {rtype} {{')
            for name in names:
                kind, value = final[(rtype, name)]
                lines.append(f'        public static {kind} {name} = {value};')
            lines.append('    }')
        lines.append('}')
        path = os.path.join(GEN, *package.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as fh:
            fh.write('\n'.join(lines) + '\n')


def write_build_config():
    manifest = open(os.path.join(SRC, 'AndroidManifest.xml')).read()
    code = re.search(r'android:versionCode="(\d+)"', manifest).group(1)
    name = re.search(r'android:versionName="([^"]+)"', manifest).group(1)
    path = os.path.join(GEN, *APP_PACKAGE.split('.'), 'BuildConfig.java')
    with open(path, 'w') as fh:
        fh.write(f'package {APP_PACKAGE};\n\npublic final class BuildConfig {{\n'
                 f'    public static final boolean DEBUG = false;\n'
                 f'    public static final String APPLICATION_ID = "{APP_PACKAGE}";\n'
                 f'    public static final String BUILD_TYPE = "release";\n'
                 f'    public static final int VERSION_CODE = {code};\n'
                 f'    public static final String VERSION_NAME = "{name}";\n}}\n')


if __name__ == '__main__':
    copy_sources()
    build_assets()
    compile_resources()
    write_library_r_classes()
    write_build_config()
    sys.exit(0)
