#!/usr/bin/env python3
"""Copies each AAR's res/ into OUT/<artifact>/res in a form that Debian's aapt (aapt1, framework API 29) reads:
<id> tags become <item type="id">, <macro>s are written out where they are used, an attribute that a
styleable names twice stays once, and what needs a newer framework (-v30+ folders, android: names that
API 29 lacks) is dropped, but for a styleable's android: attribute, which stays as a local
android_X attribute so that the libraries' code finds its index. Usage: fix-aar-res.py AAR_DIR OUT_DIR FRAMEWORK_APK"""
import re, shutil, subprocess, sys
from pathlib import Path

aars, out, framework = Path(sys.argv[1]), Path(sys.argv[2]), sys.argv[3]
dump = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
known = set(re.findall(r'spec resource 0x01\w{6} android:(\w+/[\w.]+)', dump))
shutil.rmtree(out, ignore_errors=True)

def newer_qualifier(name):
    m = re.search(r'-v(\d+)$', name)
    return bool(m) and int(m.group(1)) > 29

ref = re.compile(r'[@?]android:(?:(\w+)/)?([\w.]+)')
def unknown_android(text, default_type):
    for t, n in ref.findall(text):
        if f'{t or default_type}/{n}' not in known:
            return True
    return False

ANY = 'reference|string|integer|float|boolean|color|dimension|fraction'
macros = {}
for res in aars.glob('*/res'):
    for f in res.glob('values*/*.xml'):
        for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text()):
            macros[n] = v.strip()

fractions = set()
for res in aars.glob('*/res'):
    for f in res.glob('values*/*.xml'):
        fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', f.read_text()))

def expand(text):
    for _ in range(5):
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<fraction name="\1">\2</fraction>', text)
    return re.sub(r'@dimen/([\w.]+)', lambda m: f'@fraction/{m.group(1)}' if m.group(1) in fractions else m.group(0), text)

for res in sorted(aars.glob('*/res')):
    dest = out / res.parent.name / 'res'
    for d in res.iterdir():
        if not d.is_dir() or newer_qualifier(d.name):
            continue
        (dest / d.name).mkdir(parents=True, exist_ok=True)
        for f in d.iterdir():
            if f.suffix != '.xml':
                shutil.copy(f, dest / d.name / f.name)
                continue
            text = expand(re.sub(r'<!--.*?-->', '', f.read_text(), flags=re.S))
            if d.name.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
                def styleable(m):
                    seen, keep = set(), []
                    for line in re.findall(r'\s*<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
                        name = re.search(r'name="([^"]+)"', line).group(1)
                        if name in seen:
                            continue
                        if name.startswith('android:') and f'attr/{name[8:]}' not in known:
                            # the libraries' code still reads Styleable_android_X: keep the index, as a local attr
                            seen.add(name)
                            keep.append(f'\n        <attr name="android_{name[8:]}" format="{ANY}"/>')
                            continue
                        if name.startswith('android:'):
                            line = re.sub(r'\s+format="[^"]*"', '', line)
                        seen.add(name); keep.append(line)
                    return m.group(1) + ''.join(keep) + '\n    </declare-styleable>'
                text = re.sub(r'(<declare-styleable[^>]*>)(.*?)\s*</declare-styleable>', styleable, text, flags=re.S)
                text = re.sub(r'\s*<item name="android:(\w+)"[^>]*>.*?</item>',
                              lambda m: m.group(0) if f'attr/{m.group(1)}' in known else '', text, flags=re.S)
                text = re.sub(r'\s*<(style|item|color|dimen|drawable|integer|bool|string)\b[^>]*>[^<]*[@?]android:[^<]*</\1>',
                              lambda m: '' if unknown_android(m.group(0), 'attr') else m.group(0), text)
            else:
                if d.name.startswith('layout'):
                    text = re.sub(r'"@id/', '"@+id/', text)
                text = re.sub(r'\s+android:(\w+)="[^"]*"',
                              lambda m: m.group(0) if f'attr/{m.group(1)}' in known else '', text)
            (dest / d.name / f.name).write_text(text)
