#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (see pom.xml).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes (classes.jar and
   libs/*.jar) go into target/classes, its res/ and assets/ go to aapt.
2. Pins every resource of src/main/res to the id that the given R.java
   (src/main/java/com/cynolia/hearttarangurl/R.java) gives it, through a generated public.xml.
3. Runs Debian's aapt against framework-res.apk: target/app.ap_ (the table Robolectric loads, see
   src/test/resources/com/android/tools/test_config.properties) and the libraries' R classes in
   target/generated-sources/aapt. The app's own R.java that aapt writes is dropped: the given one stays.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
TARGET = os.path.join(BASE, 'target')
RES = os.path.join(BASE, 'src', 'main', 'res')
ASSETS = os.path.join(BASE, 'src', 'main', 'assets')
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
R_JAVA = os.path.join(BASE, 'src', 'main', 'java', 'com', 'cynolia', 'hearttarangurl', 'R.java')
APP_PACKAGE = 'com.cynolia.hearttarangurl'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# Packages whose code reads R but that no AAR brings: com.wang.avi reads the app's own app_name.
EXTRA_PACKAGES = ['com.wang.avi']

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'bool': 'bool',
              'integer': 'integer', 'string-array': 'array', 'integer-array': 'array', 'array': 'array',
              'plurals': 'plurals', 'attr': 'attr'}


def unpack_aars():
    classes = os.path.join(TARGET, 'classes')
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages, assets = [], [], []
    aar_dir = os.path.join(TARGET, 'aar')
    for aar in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not aar.endswith('.aar'):
            continue
        out = os.path.join(TARGET, 'aar-x', aar[:-4])
        stamp = os.path.join(out, '.unpacked')
        if not os.path.exists(stamp):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for member in z.namelist():
                            if not member.startswith('META-INF/'):
                                z.extract(member, classes)
            open(stamp, 'w').close()
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
            with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
        if os.path.isdir(os.path.join(out, 'assets')):
            assets.append(os.path.join(out, 'assets'))
    return res_dirs, packages, assets


def given_ids():
    ids, kind = {}, None
    with open(R_JAVA, encoding='utf-8') as f:
        for line in f:
            m = re.search(r'static final class (\w+)', line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r'static final int (\w+) = (0x[0-9a-fA-F]+);', line)
            if m and kind:
                ids.setdefault(kind, {})[m.group(1)] = m.group(2)
    return ids


def existing_resources():
    found = set()
    for folder in os.listdir(RES) if os.path.isdir(RES) else []:
        kind = folder.split('-')[0]
        path = os.path.join(RES, folder)
        for name in os.listdir(path):
            if kind == 'values':
                with open(os.path.join(path, name), encoding='utf-8') as f:
                    text = f.read()
                for tag, name_ in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                    if tag in VALUE_TAGS:
                        found.add((VALUE_TAGS[tag], name_.replace('.', '_')))
                for kind_, name_ in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                    found.add((kind_, name_))
            else:
                found.add((kind, name.split('.')[0]))
    return found


def write_pins(ids):
    exists = existing_resources()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for kind, names in sorted(ids.items()):
        for name, value in sorted(names.items()):
            if kind == 'id':
                lines.append(f'  <item type="id" name="{name}"/>')
            elif (kind, name) not in exists:
                continue
            lines.append(f'  <public type="{kind}" name="{name}" id="{value}"/>')
    lines.append('</resources>')
    pins = os.path.join(TARGET, 'res-pins', 'values')
    os.makedirs(pins, exist_ok=True)
    with open(os.path.join(pins, 'public.xml'), 'w', encoding='utf-8') as f:
        f.write('\n'.join(lines) + '\n')
    return os.path.dirname(pins)


def merge_assets(library_assets):
    merged = os.path.join(TARGET, 'assets')
    shutil.rmtree(merged, ignore_errors=True)
    for source in library_assets + ([ASSETS] if os.path.isdir(ASSETS) else []):
        shutil.copytree(source, merged, dirs_exist_ok=True)
    os.makedirs(merged, exist_ok=True)
    return merged


def main():
    res_dirs, packages, library_assets = unpack_aars()
    pins = write_pins(given_ids())
    assets = merge_assets(library_assets)
    gen = os.path.join(TARGET, 'generated-sources', 'aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-S', pins]
    if os.path.isdir(RES):
        command += ['-S', RES]
    for res in res_dirs:
        command += ['-S', res]
    command += ['-A', assets, '-I', FRAMEWORK, '-F', os.path.join(TARGET, 'app.ap_'), '-J', gen,
                '--extra-packages', ':'.join(sorted(set(packages + EXTRA_PACKAGES)))]
    result = subprocess.run(command)
    if result.returncode:
        sys.exit(result.returncode)
    os.remove(os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java'))


if __name__ == '__main__':
    main()
